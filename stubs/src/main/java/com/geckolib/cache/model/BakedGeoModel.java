// Stand-in for GeckoLib's com.geckolib.cache.model.BakedGeoModel: the bones of a .geo.json model
// read from the class path (names, parents and pivots only; cubes are not used).
package com.geckolib.cache.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.resources.Identifier;

public class BakedGeoModel {
    private final Map<String, GeoBone> bones;

    public BakedGeoModel(List<GeoBone> bones) {
        this.bones = new LinkedHashMap<>();
        for (GeoBone bone : bones) this.bones.put(bone.getName(), bone);
    }

    public Optional<GeoBone> getBone(String name) {
        return Optional.ofNullable(bones.get(name));
    }

    public List<GeoBone> getBones() {
        return List.copyOf(bones.values());
    }

    /** Reads assets/&lt;namespace&gt;/&lt;path&gt; (Bedrock geometry format) from the class path. */
    public static BakedGeoModel load(Identifier location) {
        String file = "assets/" + location.getNamespace() + "/" + location.getPath();
        // Models come from the class path, not from resource packs through the resource manager as
        // in GeckoLib, so a pack cannot replace them.
        try (InputStream in = BakedGeoModel.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) throw new IllegalStateException("GeckoLib model not found: " + file);
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, JsonObject> json = new LinkedHashMap<>();
            for (JsonElement geometry : root.getAsJsonArray("minecraft:geometry")) {
                JsonArray boneArray = geometry.getAsJsonObject().getAsJsonArray("bones");
                if (boneArray == null) continue;
                for (JsonElement element : boneArray) {
                    json.put(element.getAsJsonObject().get("name").getAsString(), element.getAsJsonObject());
                }
            }
            Map<String, GeoBone> bones = new LinkedHashMap<>();
            for (String name : json.keySet()) bake(name, json, bones);
            return new BakedGeoModel(new ArrayList<>(bones.values()));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read GeckoLib model " + file, e);
        }
    }

    /** Makes the named bone after its parent (a file may list a child before its parent). */
    private static GeoBone bake(String name, Map<String, JsonObject> json, Map<String, GeoBone> bones) {
        GeoBone baked = bones.get(name);
        if (baked != null) return baked;
        JsonObject bone = json.get(name);
        JsonArray pivot = bone.getAsJsonArray("pivot");
        GeoBone parent = bone.has("parent") ? bake(bone.get("parent").getAsString(), json, bones) : null;
        // A bone's own rotation in the file is not read, so every bone starts unrotated, unlike
        // GeckoLib, which bakes the file's rotation into the bone.
        baked = new GeoBone(name, parent, pivot == null ? 0 : pivot.get(0).getAsFloat(),
                pivot == null ? 0 : pivot.get(1).getAsFloat(), pivot == null ? 0 : pivot.get(2).getAsFloat());
        bones.put(name, baked);
        return baked;
    }
}
