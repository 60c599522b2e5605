// Stand-in for GeckoLib's com.geckolib.renderer.base.GeoRenderState: render states carry a map of
// extra data keyed by DataTicket (Minecraft's EntityRenderState implements it, as GeckoLib
// injects it there).
package com.geckolib.renderer.base;

import java.util.Map;

import com.geckolib.constant.dataticket.DataTicket;

import org.jspecify.annotations.Nullable;

public interface GeoRenderState {
    Map<DataTicket<?>, Object> getDataMap();

    default <D> void addGeckolibData(DataTicket<D> ticket, @Nullable D data) {
        getDataMap().put(ticket, data);
    }

    @SuppressWarnings("unchecked")
    default <D> @Nullable D getGeckolibData(DataTicket<D> ticket) {
        return (D) getDataMap().get(ticket);
    }

    default <D> D getOrDefaultGeckolibData(DataTicket<D> ticket, D defaultValue) {
        D data = getGeckolibData(ticket);
        return data != null ? data : defaultValue;
    }
}
