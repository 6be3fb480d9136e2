/*
 * Builds, once at class load, a table that turns a LocationUi.Companion.Type into a fixed small
 * number for use as a switch key. The table is indexed by each constant's ordinal, so the numbers
 * stay the same even if the enum's constants are reordered or new ones are inserted. A lookup is
 * mapping[type.ordinal()] followed by a switch on the values 1 to 37.
 */
package app.location;

import com.bravatix.models.LocationUi;

public abstract class LocationTypeWhenMappings {
    /**
     * Holds 1 for LIVE, 2 for CAR and so on up to 37 for EMOJI; any constant not listed in the
     * static block keeps Java's default of 0, which matches no case from 1 upward and so lands in
     * a switch's default branch.
     */
    public static final int[] $SwitchMap$com$bravatix$models$LocationUi$Companion$Type;

    static {
        // Sized from values() at load time, so every ordinal of the enum as present at runtime has
        // a slot.
        int[] mapping = new int[LocationUi.Companion.Type.values().length];
        // Each assignment sits in its own try so that a constant missing at runtime, which raises
        // NoSuchFieldError, leaves only its own slot at 0 while the rest are still filled.
        try {
            mapping[LocationUi.Companion.Type.LIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.CAR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.BUS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.TRUCK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.BIKE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.RICK.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.TRAIN.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.PETROL_PUMP.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.LAPTOP.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.FOOD.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.HOME.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.WORK.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.HOSPITAL.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.PHARMACY.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.HOTEL.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.BANK.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.SCHOOL.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.CHARGE_POINT.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.POLICE.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.BUSINESS.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.SHOP.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.THEATER.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.SPORTS.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.CAFE.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.MONEY.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.PARK.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.PARKING.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.BEACH.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.FITNESS.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.SWIM.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.WORSHIP.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.BEAUTY.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.ATTRACTION.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.AEROPLANE.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            // OTHER gets 35 like any listed name; it is not a fallback, and unlisted constants
            // still read 0.
            mapping[LocationUi.Companion.Type.OTHER.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.PIN.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocationUi.Companion.Type.EMOJI.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        // The array is stored only after all entries are written, and as a static final field set
        // during class initialisation it is visible to any thread once that initialisation
        // completes.
        $SwitchMap$com$bravatix$models$LocationUi$Companion$Type = mapping;
    }
}
