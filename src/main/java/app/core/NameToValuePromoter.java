package app.core;

import com.google.gson.stream.JsonReader;

public abstract class NameToValuePromoter {
    /**
     * A mutable static that stays null until assigned. Callers see whatever was set last.
     */
    public static NameToValuePromoter INSTANCE;

    public abstract void promoteNameToValue(JsonReader jsonReader);
}
