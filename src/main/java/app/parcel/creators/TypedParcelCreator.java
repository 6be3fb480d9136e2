/*
 * Builds one of many parcelable types from an Android Parcel, choosing the type by the kind number
 * fixed at construction. newArray switches on the same numbers, so a kind must map to matching
 * types in both methods. Kinds 0, 15 and 28 read one string and parse it, kinds 1 to 12 and 14
 * defer to the type's Parcel constructor, and kind 13 reads two strings and a string array. Kinds
 * 16 to 27, and every other value, read an object bounded by an end position: each field is a
 * header int whose low 16 bits name it, known fields go to DialogUtils readers, and unknown ones
 * are skipped.
 */
package app.parcel.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.common.Transport;

import extensions.ParcelableEntry;
import extensions.ParcelableExtension;

import descriptors.ParcelableDescriptor;

import ui.DialogUtils;

import records.ParcelableRecord;
import records.ParcelableRecordB;
import records.ParcelableRecordC;
import records.ParcelableRecordD;
import records.ParcelableRecordE;
import records.ParcelableRecordF;
import records.ParcelableRecordK;
import records.ParcelableRecordL;
import records.ParcelableRecordM;
import records.ParcelableRecordN;
import records.ParcelableRecordO;

import models.AccountTypeParseException;
import models.ParcelableLabel;
import models.ParcelableLink;
import models.ParcelableMessage;
import models.ParcelableAccount;
import models.ParcelableAccountType;
import models.ParcelableContact;
import models.ParcelableCriteria;
import models.ParcelableOptions;
import models.ParcelableResponse;
import models.ParcelableTimestamp;
import models.ParcelableLongValue;
import models.ParcelableFlag;
import models.ParcelableText;
import models.ParcelableBytesList;
import models.ParcelableBoolean;
import models.ParcelableBundle;
import models.ParcelableIdentity;
import models.ParcelableUser;
import models.ParcelableToggle;
import models.ParcelableProfile;
import models.ParcelableSettings;
import models.TransportParseException;
import models.TransportParser;

import java.util.ArrayList;

import collections.ArrayUtils;

public final class TypedParcelCreator implements Parcelable.Creator {
    /**
     * Selects the branch in both createFromParcel and newArray; values outside 0 to 28 fall to the
     * default ParcelableContact branch in each.
     */
    public final int kind;

    public TypedParcelCreator(int id) {
        this.kind = id;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        String endpoint;
        switch (kind) {
            // The string is handed to Transport.a. Its checked exception is rethrown unchecked
            // because createFromParcel cannot declare checked exceptions, so a bad value aborts
            // unparcelling.
            case 0:
                endpoint = parcel.readString();
                try {
                    return Transport.a(endpoint);
                } catch (InvalidTransportException e) {
                    throw new RuntimeException(e);
                }
            case 1:
                // Kinds 1 to 12 and 14 each hand the parcel, at its current position, to that
                // type's own Parcel constructor.
                return new ParcelableEntry(parcel);
            case 2:
                return new ParcelableExtension(parcel);
            case 3:
                return new ParcelableDescriptor(parcel);
            case 4:
                return new ParcelableRecord(parcel);
            case 5:
                return new ParcelableRecordB(parcel);
            case 6:
                return new ParcelableRecordC(parcel);
            case 7:
                return new ParcelableRecordD(parcel);
            case 8:
                return new ParcelableRecordE(parcel);
            case 9:
                return new ParcelableRecordF(parcel);
            case 10:
                return new ParcelableRecordK(parcel);
            case 11:
                return new ParcelableRecordL(parcel);
            case 12:
                return new ParcelableRecordM(parcel);
            case 13:
                // Calling getClass() on the first string and on the array forces a
                // NullPointerException if either was written as null. The second string is not
                // checked and may stay null.
                String first = parcel.readString();
                first.getClass();
                String second = parcel.readString();
                String[] values = parcel.createStringArray();
                values.getClass();
                // The string array is converted by ArrayUtils.toList before it reaches the
                // constructor.
                return new ParcelableRecordN(first, second, ArrayUtils.toList(values));
            case 14:
                return new ParcelableRecordO(parcel);
            case 15:
                // Same string-then-parse scheme as kind 0, with TransportParseException rethrown
                // unchecked.
                endpoint = parcel.readString();
                try {
                    return TransportParser.parse(endpoint);
                } catch (TransportParseException e2) {
                    throw new RuntimeException(e2);
                }
            case 16:
                // The returned position bounds the loop below; each field read or skip moves
                // dataPosition forward until it reaches that bound.
                int end1 = DialogUtils.readObjectEnd(parcel);
                boolean z = false;
                while (parcel.dataPosition() < end1) {
                    int readInt = parcel.readInt();
                    // The char cast keeps the low 16 bits, which identify the field; the whole
                    // header int is still passed to the helper as it stands.
                    char c = (char) readInt;
                    // Only field 1 is wanted, and any other id is skipped, so extra fields in the
                    // stream are tolerated. If field 1 appears twice the later value wins, and if
                    // it is absent the result stays false.
                    if (c != 1) {
                        DialogUtils.skipField(readInt, parcel);
                    } else {
                        z = DialogUtils.readBoolean(readInt, parcel);
                    }
                }
                // checkEnd receives the same end position the loop used; each object-reading kind
                // below calls it once, after its field loop.
                DialogUtils.checkEnd(end1, parcel);
                return new ParcelableBoolean(z);
            case 17:
                int end2 = DialogUtils.readObjectEnd(parcel);
                // Stays 0 when field 1 is missing; otherwise it holds the last field 1 read.
                long j = 0;
                while (parcel.dataPosition() < end2) {
                    int readInt2 = parcel.readInt();
                    char c2 = (char) readInt2;
                    if (c2 != 1) {
                        DialogUtils.skipField(readInt2, parcel);
                    } else {
                        j = DialogUtils.readLong(readInt2, parcel);
                    }
                }
                DialogUtils.checkEnd(end2, parcel);
                return new ParcelableLongValue(j);
            case 18:
                // Kinds 18 and 19 repeat the kind 16 pattern for two other boolean wrappers, also
                // defaulting to false.
                int end3 = DialogUtils.readObjectEnd(parcel);
                boolean z2 = false;
                while (parcel.dataPosition() < end3) {
                    int readInt3 = parcel.readInt();
                    char c3 = (char) readInt3;
                    if (c3 != 1) {
                        DialogUtils.skipField(readInt3, parcel);
                    } else {
                        z2 = DialogUtils.readBoolean(readInt3, parcel);
                    }
                }
                DialogUtils.checkEnd(end3, parcel);
                return new ParcelableFlag(z2);
            case 19:
                int end4 = DialogUtils.readObjectEnd(parcel);
                boolean z3 = false;
                while (parcel.dataPosition() < end4) {
                    int readInt4 = parcel.readInt();
                    char c4 = (char) readInt4;
                    if (c4 != 1) {
                        DialogUtils.skipField(readInt4, parcel);
                    } else {
                        z3 = DialogUtils.readBoolean(readInt4, parcel);
                    }
                }
                DialogUtils.checkEnd(end4, parcel);
                return new ParcelableToggle(z3);
            case 20:
                int end5 = DialogUtils.readObjectEnd(parcel);
                // Stays null unless field 1 is present.
                String str = null;
                while (parcel.dataPosition() < end5) {
                    int readInt5 = parcel.readInt();
                    char c5 = (char) readInt5;
                    if (c5 != 1) {
                        DialogUtils.skipField(readInt5, parcel);
                    } else {
                        str = DialogUtils.readString(readInt5, parcel);
                    }
                }
                DialogUtils.checkEnd(end5, parcel);
                return new ParcelableText(str);
            case 21:
                int end6 = DialogUtils.readObjectEnd(parcel);
                byte[][] bArr = null;
                while (parcel.dataPosition() < end6) {
                    int readInt6 = parcel.readInt();
                    char c6 = (char) readInt6;
                    if (c6 != 1) {
                        DialogUtils.skipField(readInt6, parcel);
                    } else {
                        // size + dataPosition, taken right after readSize, is where this field
                        // ends; the jump below relies on the pair.
                        int size = DialogUtils.readSize(readInt6, parcel);
                        int dataPosition = parcel.dataPosition();
                        if (size != 0) {
                            // The first int is the array count, followed by that many byte arrays,
                            // each read with createByteArray. A negative count throws
                            // NegativeArraySizeException.
                            int readInt7 = parcel.readInt();
                            byte[][] bArr2 = new byte[readInt7][];
                            for (int i = 0; i < readInt7; i++) {
                                bArr2[i] = parcel.createByteArray();
                            }
                            // Resumes at the recorded field end instead of wherever the inner
                            // reads stopped. For example, size 40 read at position 100 resumes at
                            // 140.
                            parcel.setDataPosition(size + dataPosition);
                            bArr = bArr2;
                        } else {
                            // An empty field clears any value read before
                            bArr = null;
                        }
                    }
                }
                DialogUtils.checkEnd(end6, parcel);
                return new ParcelableBytesList(bArr);
            case 22:
                int end7 = DialogUtils.readObjectEnd(parcel);
                // Every field starts null, so an absent id leaves the matching constructor
                // argument null.
                ParcelableAccount parcelableAccount = null;
                ParcelableContact parcelableContact = null;
                byte[] bArr3 = null;
                ArrayList arrayList = null;
                Double d2 = null;
                ArrayList arrayList2 = null;
                ParcelableCriteria parcelableCriteria = null;
                Integer num = null;
                ParcelableTimestamp parcelableTimestamp = null;
                String str2 = null;
                ParcelableOptions parcelableOptions = null;
                while (parcel.dataPosition() < end7) {
                    int readInt8 = parcel.readInt();
                    // Ids 2 to 12 map in order onto the ParcelableSettings constructor arguments;
                    // id 1 and any other id go to skipField.
                    switch ((char) readInt8) {
                        case 2:
                            // readParcelable is given the field type's CREATOR so the nested
                            // object is rebuilt by that type, and the result is cast to the
                            // expected class.
                            parcelableAccount = (ParcelableAccount) DialogUtils.readParcelable(parcel, readInt8, ParcelableAccount.CREATOR);
                            break;
                        case 3:
                            parcelableContact = (ParcelableContact) DialogUtils.readParcelable(parcel, readInt8, ParcelableContact.CREATOR);
                            break;
                        case 4:
                            bArr3 = DialogUtils.readByteArray(readInt8, parcel);
                            break;
                        case 5:
                            // Two separate typed lists: ids 5 and 7 build labels with
                            // ParcelableLabel.CREATOR and links with ParcelableLink.CREATOR.
                            arrayList = DialogUtils.readTypedList(parcel, readInt8, ParcelableLabel.CREATOR);
                            break;
                        case 6:
                            // The boxed Double and Integer hold null for an absent field, which
                            // cannot be mistaken for a real zero.
                            d2 = DialogUtils.readDoubleObject(readInt8, parcel);
                            break;
                        case 7:
                            arrayList2 = DialogUtils.readTypedList(parcel, readInt8, ParcelableLink.CREATOR);
                            break;
                        case 8:
                            parcelableCriteria = (ParcelableCriteria) DialogUtils.readParcelable(parcel, readInt8, ParcelableCriteria.CREATOR);
                            break;
                        case 9:
                            num = DialogUtils.readIntegerObject(readInt8, parcel);
                            break;
                        case 10:
                            parcelableTimestamp = (ParcelableTimestamp) DialogUtils.readParcelable(parcel, readInt8, ParcelableTimestamp.CREATOR);
                            break;
                        case 11:
                            str2 = DialogUtils.readString(readInt8, parcel);
                            break;
                        case 12:
                            parcelableOptions = (ParcelableOptions) DialogUtils.readParcelable(parcel, readInt8, ParcelableOptions.CREATOR);
                            break;
                        default:
                            DialogUtils.skipField(readInt8, parcel);
                            break;
                    }
                }
                DialogUtils.checkEnd(end7, parcel);
                return new ParcelableSettings(parcelableAccount, parcelableContact, bArr3, arrayList, d2, arrayList2, parcelableCriteria, num, parcelableTimestamp, str2, parcelableOptions);
            case 23:
                int end8 = DialogUtils.readObjectEnd(parcel);
                String str3 = null;
                String str4 = null;
                byte[] bArr4 = null;
                ParcelableUser parcelableUser = null;
                ParcelableIdentity parcelableIdentity = null;
                ParcelableResponse parcelableResponse = null;
                ParcelableBundle parcelableBundle = null;
                String str5 = null;
                while (parcel.dataPosition() < end8) {
                    int readInt9 = parcel.readInt();
                    // Ids 1 to 8 feed the ParcelableProfile arguments in the same order; any other
                    // id is skipped.
                    switch ((char) readInt9) {
                        case 1:
                            str3 = DialogUtils.readString(readInt9, parcel);
                            break;
                        case 2:
                            str4 = DialogUtils.readString(readInt9, parcel);
                            break;
                        case 3:
                            bArr4 = DialogUtils.readByteArray(readInt9, parcel);
                            break;
                        case 4:
                            parcelableUser = (ParcelableUser) DialogUtils.readParcelable(parcel, readInt9, ParcelableUser.CREATOR);
                            break;
                        case 5:
                            parcelableIdentity = (ParcelableIdentity) DialogUtils.readParcelable(parcel, readInt9, ParcelableIdentity.CREATOR);
                            break;
                        case 6:
                            parcelableResponse = (ParcelableResponse) DialogUtils.readParcelable(parcel, readInt9, ParcelableResponse.CREATOR);
                            break;
                        case 7:
                            parcelableBundle = (ParcelableBundle) DialogUtils.readParcelable(parcel, readInt9, ParcelableBundle.CREATOR);
                            break;
                        case 8:
                            str5 = DialogUtils.readString(readInt9, parcel);
                            break;
                        default:
                            DialogUtils.skipField(readInt9, parcel);
                            break;
                    }
                }
                DialogUtils.checkEnd(end8, parcel);
                return new ParcelableProfile(str3, str4, bArr4, parcelableUser, parcelableIdentity, parcelableResponse, parcelableBundle, str5);
            case 24:
                int end9 = DialogUtils.readObjectEnd(parcel);
                String str6 = null;
                byte[] bArr5 = null;
                ArrayList arrayList3 = null;
                while (parcel.dataPosition() < end9) {
                    int readInt10 = parcel.readInt();
                    char c7 = (char) readInt10;
                    // Id 2 is the string, 3 the bytes and 4 a typed list built with
                    // Transport.CREATOR; every other id, including 1, is skipped.
                    if (c7 != 2) {
                        if (c7 != 3) {
                            if (c7 != 4) {
                                DialogUtils.skipField(readInt10, parcel);
                            } else {
                                arrayList3 = DialogUtils.readTypedList(parcel, readInt10, Transport.CREATOR);
                            }
                        } else {
                            bArr5 = DialogUtils.readByteArray(readInt10, parcel);
                        }
                    } else {
                        str6 = DialogUtils.readString(readInt10, parcel);
                    }
                }
                DialogUtils.checkEnd(end9, parcel);
                return new ParcelableLink(str6, bArr5, arrayList3);
            case 25:
                int end10 = DialogUtils.readObjectEnd(parcel);
                String str7 = null;
                Integer num2 = null;
                while (parcel.dataPosition() < end10) {
                    int readInt11 = parcel.readInt();
                    char c8 = (char) readInt11;
                    if (c8 != 2) {
                        if (c8 != 3) {
                            DialogUtils.skipField(readInt11, parcel);
                        } else {
                            num2 = DialogUtils.readIntegerObject(readInt11, parcel);
                        }
                    } else {
                        str7 = DialogUtils.readString(readInt11, parcel);
                    }
                }
                DialogUtils.checkEnd(end10, parcel);
                // Field 3 must be present, because unboxing a null Integer here throws
                // NullPointerException; a missing field 2 only leaves the label string null.
                int i2 = (int) num2;
                return new ParcelableLabel(str7, i2);
            case 26:
                int end11 = DialogUtils.readObjectEnd(parcel);
                byte[] bArr6 = null;
                Double d3 = null;
                String str8 = null;
                ArrayList arrayList4 = null;
                Integer num3 = null;
                ParcelableTimestamp parcelableTimestamp2 = null;
                String str9 = null;
                ParcelableOptions parcelableOptions2 = null;
                Long l = null;
                while (parcel.dataPosition() < end11) {
                    int readInt12 = parcel.readInt();
                    // Ids 2 to 10 match the ParcelableMessage arguments in order. The Integer,
                    // Double and Long values stay null when absent, because nothing is unboxed
                    // here, unlike kind 25.
                    switch ((char) readInt12) {
                        case 2:
                            bArr6 = DialogUtils.readByteArray(readInt12, parcel);
                            break;
                        case 3:
                            d3 = DialogUtils.readDoubleObject(readInt12, parcel);
                            break;
                        case 4:
                            str8 = DialogUtils.readString(readInt12, parcel);
                            break;
                        case 5:
                            arrayList4 = DialogUtils.readTypedList(parcel, readInt12, ParcelableLink.CREATOR);
                            break;
                        case 6:
                            num3 = DialogUtils.readIntegerObject(readInt12, parcel);
                            break;
                        case 7:
                            parcelableTimestamp2 = (ParcelableTimestamp) DialogUtils.readParcelable(parcel, readInt12, ParcelableTimestamp.CREATOR);
                            break;
                        case 8:
                            str9 = DialogUtils.readString(readInt12, parcel);
                            break;
                        case 9:
                            parcelableOptions2 = (ParcelableOptions) DialogUtils.readParcelable(parcel, readInt12, ParcelableOptions.CREATOR);
                            break;
                        case 10:
                            l = DialogUtils.readLongObject(readInt12, parcel);
                            break;
                        default:
                            DialogUtils.skipField(readInt12, parcel);
                            break;
                    }
                }
                DialogUtils.checkEnd(end11, parcel);
                return new ParcelableMessage(bArr6, d3, str8, arrayList4, num3, parcelableTimestamp2, str9, parcelableOptions2, l);
            case 27:
                int end12 = DialogUtils.readObjectEnd(parcel);
                String str10 = null;
                String str11 = null;
                String str12 = null;
                while (parcel.dataPosition() < end12) {
                    int readInt13 = parcel.readInt();
                    char c9 = (char) readInt13;
                    // Ids 2, 3 and 4 give the three account strings in constructor order, and each
                    // defaults to null.
                    if (c9 != 2) {
                        if (c9 != 3) {
                            if (c9 != 4) {
                                DialogUtils.skipField(readInt13, parcel);
                            } else {
                                str12 = DialogUtils.readString(readInt13, parcel);
                            }
                        } else {
                            str11 = DialogUtils.readString(readInt13, parcel);
                        }
                    } else {
                        str10 = DialogUtils.readString(readInt13, parcel);
                    }
                }
                DialogUtils.checkEnd(end12, parcel);
                return new ParcelableAccount(str10, str11, str12);
            case 28:
                // Kind 28 reads one string and parses it, wrapping AccountTypeParseException as
                // kinds 0 and 15 wrap their exceptions.
                String string = parcel.readString();
                try {
                    return ParcelableAccountType.parse(string);
                } catch (AccountTypeParseException e3) {
                    throw new RuntimeException(e3);
                }
            default:
                // Every kind not matched above lands here, so an unexpected kind is read as a
                // ParcelableContact rather than rejected.
                int end13 = DialogUtils.readObjectEnd(parcel);
                String str13 = null;
                String str14 = null;
                String str15 = null;
                byte[] bArr7 = null;
                while (parcel.dataPosition() < end13) {
                    int readInt14 = parcel.readInt();
                    char c10 = (char) readInt14;
                    // Id 2 holds the bytes but is passed last; ids 3, 4 and 5 are the three
                    // strings, passed first in that order.
                    if (c10 != 2) {
                        if (c10 != 3) {
                            if (c10 != 4) {
                                if (c10 != 5) {
                                    DialogUtils.skipField(readInt14, parcel);
                                } else {
                                    str15 = DialogUtils.readString(readInt14, parcel);
                                }
                            } else {
                                str14 = DialogUtils.readString(readInt14, parcel);
                            }
                        } else {
                            str13 = DialogUtils.readString(readInt14, parcel);
                        }
                    } else {
                        bArr7 = DialogUtils.readByteArray(readInt14, parcel);
                    }
                }
                DialogUtils.checkEnd(end13, parcel);
                return new ParcelableContact(str13, str14, str15, bArr7);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Uses the same kind numbers as createFromParcel, with the same fallback to
        // ParcelableContact. size goes straight to the allocation, so a negative size throws
        // NegativeArraySizeException.
        switch (this.kind) {
            case 0:
                return new Transport[size];
            case 1:
                return new ParcelableEntry[size];
            case 2:
                return new ParcelableExtension[size];
            case 3:
                return new ParcelableDescriptor[size];
            case 4:
                return new ParcelableRecord[size];
            case 5:
                return new ParcelableRecordB[size];
            case 6:
                return new ParcelableRecordC[size];
            case 7:
                return new ParcelableRecordD[size];
            case 8:
                return new ParcelableRecordE[size];
            case 9:
                return new ParcelableRecordF[size];
            case 10:
                return new ParcelableRecordK[size];
            case 11:
                return new ParcelableRecordL[size];
            case 12:
                return new ParcelableRecordM[size];
            case 13:
                return new ParcelableRecordN[size];
            case 14:
                return new ParcelableRecordO[size];
            case 15:
                return new TransportParser[size];
            case 16:
                return new ParcelableBoolean[size];
            case 17:
                return new ParcelableLongValue[size];
            case 18:
                return new ParcelableFlag[size];
            case 19:
                return new ParcelableToggle[size];
            case 20:
                return new ParcelableText[size];
            case 21:
                return new ParcelableBytesList[size];
            case 22:
                return new ParcelableSettings[size];
            case 23:
                return new ParcelableProfile[size];
            case 24:
                return new ParcelableLink[size];
            case 25:
                return new ParcelableLabel[size];
            case 26:
                return new ParcelableMessage[size];
            case 27:
                return new ParcelableAccount[size];
            case 28:
                return new ParcelableAccountType[size];
            default:
                return new ParcelableContact[size];
        }
    }
}
