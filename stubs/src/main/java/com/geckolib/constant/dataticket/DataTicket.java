// Stand-in for GeckoLib's com.geckolib.constant.dataticket.DataTicket: a typed key for render
// state data; each ticket is its own key (identity equality).
package com.geckolib.constant.dataticket;

public final class DataTicket<D> {
    private final String id;
    private final Class<? extends D> objectType;

    private DataTicket(String id, Class<? extends D> objectType) {
        this.id = id;
        this.objectType = objectType;
    }

    public static <D> DataTicket<D> create(String id, Class<? extends D> objectType) {
        return new DataTicket<>(id, objectType);
    }

    @Override
    public String toString() {
        return "DataTicket[" + id + "]";
    }
}
