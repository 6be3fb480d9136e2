/*
 * Maps each LocationUi.Companion.Type constant to a fixed case number, independent of enum
 * ordinals. The table is indexed by a constant's ordinal and holds 1 to 34, in the order listed,
 * for the 34 constants named here. A switch on a Type reads the table at type.ordinal() and
 * branches on the number it finds, so it keeps working when the enum's constants are reordered.
 */
package app.location.ui2;

import com.bravatix.models.LocationUi;

// Case indices used by switches over LocationUi.Companion.Type
public abstract class LocationTypeMapping {
    /**
     * Read as $SwitchMap...[type.ordinal()]. A slot left at 0 matches no case number, so a switch
     * sends that constant to its default branch.
     */
    public static final int[] $SwitchMap$com$bravatix$models$LocationUi$Companion$Type;

    static {
        // Sized from values() at run time, so a constant that has no entry below still has a slot,
        // which holds 0, and the lookup does not go out of bounds.
        int[] is = new int[LocationUi.Companion.Type.values().length];
        // Each constant is looked up in its own try block. If the enum in use lacks that constant,
        // NoSuchFieldError skips only this entry, and the class still initialises with the
        // remaining mappings.
        try {
            is[LocationUi.Companion.Type.CAR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.BUS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.TRUCK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.BIKE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.RICK.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.TRAIN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.PETROL_PUMP.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.LAPTOP.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.FOOD.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.HOME.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.WORK.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.HOSPITAL.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.PHARMACY.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.HOTEL.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.BANK.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.SCHOOL.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.CHARGE_POINT.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.POLICE.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.BUSINESS.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.SHOP.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.THEATER.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.SPORTS.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.CAFE.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.MONEY.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.PARK.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.PARKING.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.BEACH.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.FITNESS.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.SWIM.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.WORSHIP.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.BEAUTY.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.ATTRACTION.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocationUi.Companion.Type.AEROPLANE.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            // EMOJI is the last mapping at 34. A new constant needs its own block with the next
            // number, and a matching case in any switch that uses this table.
            is[LocationUi.Companion.Type.EMOJI.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        // Published only after every entry is written, as a static final field set once during
        // class initialisation.
        $SwitchMap$com$bravatix$models$LocationUi$Companion$Type = is;
    }
}
