// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.EntityRenderState: what an
// entity renderer copies out of the entity for one frame. It implements GeckoLib's
// GeoRenderState, as GeckoLib injects that interface here.
package net.minecraft.client.renderer.entity.state;

import java.util.HashMap;
import java.util.Map;

import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.renderer.base.GeoRenderState;
import net.minecraft.world.entity.EntityType;

public class EntityRenderState implements GeoRenderState {
    public EntityType<?> entityType;
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    /** Full brightness: the stand-in has no light engine. */
    public int lightCoords = 0xF000F0;
    private final Map<DataTicket<?>, Object> geckolibData = new HashMap<>();

    @Override
    public Map<DataTicket<?>, Object> getDataMap() {
        return geckolibData;
    }
}
