/*
 * Serves two unrelated roles through the same three Object fields, and which constructor ran
 * decides the role. The Context constructor makes it a store for registration details. Its getters
 * and setters read and write fixed keys in the default SharedPreferences, each while holding a
 * lock on that preferences object. When nothing is stored, getName, getEmail and getNumber fall
 * back to the device profile, an account name, or a contacts or telephony lookup, and getNumber
 * saves a number it finds through setNumber. The Type/Class constructor instead makes it a Gson
 * ObjectConstructor that finds a way to allocate instances and uses it in construct(). The
 * preference methods only work on an instance from the first constructor, and construct() only on
 * one from the second.
 */
package app.auth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils2;
import com.eltavik.helperclasses.AccountDataStore;
import com.eltavik.helperclasses.ContactProviderHelper;

import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import app.gson.internal.MethodInstanceAllocator;
import app.gson.internal.StaticClassAllocator;
import app.gson.internal.StaticIntAllocator;
import app.gson.internal.UnsupportedAllocator;

public final class RegistrationData implements ObjectConstructor {
    /**
     * Typed as Object so both constructors can share them: context holds a Context or the Gson
     * Type, helper holds a ContactProviderHelper or the allocator, and preferences holds a
     * SharedPreferences or the class to allocate.
     */
    public final Object context;
    public final Object helper;
    public final Object preferences;

    /**
     * In the preference-store role, helper is only used by getName to read the profile display
     * name.
     */
    public RegistrationData(Context context) {
        super();
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.helper = new ContactProviderHelper(context);
    }
    /**
     * The Type appears only in construct()'s error message; the Class is what gets allocated on
     * each call.
     */
    public RegistrationData(Type requestMsgType, Class prototypeClass) {
        super();
        Object allocator;
        this.preferences = prototypeClass;
        this.context = requestMsgType;
        try {
            // Tries allocators in order and keeps the first whose reflective lookup succeeds:
            // Unsafe.allocateInstance bound to the theUnsafe instance, then
            // ObjectStreamClass.newInstance with Object's constructor id, then
            // ObjectInputStream.newInstance, and finally UnsupportedAllocator. Every lookup
            // failure is swallowed and moves on to the next option.
            Class unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafeField = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafeField.setAccessible(true);
            allocator = new MethodInstanceAllocator(unsafeClass.getMethod("allocateInstance", Class.class), theUnsafeField.get(null));
        }
        catch(Exception ignored) {
            try {
                Method getConstructorId = ObjectStreamClass.class.getDeclaredMethod("getConstructorId", Class.class);
                getConstructorId.setAccessible(true);
                // The constructor id is looked up once here and stored in the allocator, not
                // fetched again for each allocation.
                int constructorId = ((Integer)getConstructorId.invoke(null, Object.class)).intValue();
                Method newInstanceMethod = ObjectStreamClass.class.getDeclaredMethod("newInstance", Class.class, Integer.TYPE);
                newInstanceMethod.setAccessible(true);
                allocator = new StaticIntAllocator(newInstanceMethod, constructorId);
            }
            catch(Exception ignored1) {
                try {
                    Method streamNewInstanceMethod = ObjectInputStream.class.getDeclaredMethod("newInstance", Class.class, Class.class);
                    streamNewInstanceMethod.setAccessible(true);
                    allocator = new StaticClassAllocator(streamNewInstanceMethod);
                }
                catch(Exception ignored2) {
                    allocator = new UnsupportedAllocator();
                }
            }
        }

        this.helper = allocator;
    }

    public int getDialCodePosition() {
        // -2 is returned both when the key was never written and when the read fails, for example
        // when preferences is not a SharedPreferences and the cast throws inside the try.
        int dialCodePosition = -2;
        Log.v("RegistrationData", "#getDialCode");
        try {
            synchronized(((SharedPreferences)this.preferences)) {
                dialCodePosition = ((SharedPreferences)this.preferences).getInt("com.eltavik.preferences.registration.dialcode.pos", -2);
            }
        }
        catch(Exception e) {
            Log.e("RegistrationData", "#getDialCode Exception." + e.getMessage());
        }

        return dialCodePosition;
    }

    public String getEmail(AccountDataStore accountDataStore) {
        String tag = AppLogger.tag;
        String email = "";
        try {
            synchronized(((SharedPreferences)this.preferences)) {
                email = ((SharedPreferences)this.preferences).getString("com.eltavik.preferences.registration.email", "");
            }
        }
        catch(Exception e) {
            app.videocompression.ErrorLogger.logException(e, "Exception.");
        }

        // A read failure leaves email as "", so it takes the same account-name fallback as a
        // stored empty string; accountDataStore must then be non-null.
        if(!TextUtils.isEmpty(email)) {
            return email;
        }

        return accountDataStore.getGoogleAccountName();
    }

    public String getName() {
        String tag = AppLogger.tag;
        String name = "";
        try {
            synchronized(((SharedPreferences)this.preferences)) {
                name = ((SharedPreferences)this.preferences).getString("com.eltavik.preferences.registration.name", "");
            }
        }
        catch(Exception e) {
            app.videocompression.ErrorLogger.logException(e, "Exception.");
        }

        try {
            // TextUtils.isDigitsOnly is true for an empty string, so a missing name and an
            // all-digit name both trigger the profile lookup.
            if(TextUtils.isDigitsOnly(name)) {
                String profileName = ((ContactProviderHelper)this.helper).getProfileDisplayName();
                // The profile name is accepted only if it has at least two characters, is not all
                // digits after its first character, and is not "my info" in any case. For example,
                // "+15551234" is rejected because "15551234" is all digits, while "Sam" is
                // accepted.
                if(profileName != null && profileName.length() > 1 && !TextUtils.isDigitsOnly(profileName.substring(1)) && (!profileName.equalsIgnoreCase("my info"))) {
                    AppLogger.info("setting name from profile");
                    name = profileName;
                }
            }
        }
        catch(Exception ignored) {
            AppLogger.error("Failed to get name from profile");
        }

        com.bravatix.utils.AppLogger.info("Returning name " + name);
        // A name taken from the profile is returned but never written back, so the lookup runs
        // again on each call.
        return name;
    }

    public String getNumber(Activity activity, String dialCode) {
        String number = "";
        Log.v("RegistrationData", "#getNumber");
        try {
            synchronized(this.preferences) {
                number = ((SharedPreferences)this.preferences).getString("com.eltavik.preferences.registration.number", "");
            }
        }
        catch(Exception e) {
            Log.e("RegistrationData", "#getNumber Exception." + e.getMessage());
        }

        // Fallback order: stored value, then the contacts-account number, then the device line
        // number; only a non-empty result is saved.
        if(TextUtils.isEmpty(number)) {
            number = this.getWhatsAppNumber();
            if(!TextUtils.isEmpty(number)) {
                // Example: "+44 1234-567890" with dialCode "44" becomes "441234567890", then
                // "1234567890" once the prefix is removed, and that value is saved.
                number = number.replaceAll("\\D+", "");
                if(!TextUtils.isEmpty(dialCode) && number.startsWith(dialCode)) {
                    number = number.substring(dialCode.length());
                }

                AppLogger.info("New wa number is " + number);
                this.setNumber(number);
            }
            else {
                TelephonyManager telephonyManager = ((TelephonyManager)((Context)this.context).getApplicationContext().getSystemService("phone"));
                // The line number is read only when the SMS permission set is granted; otherwise
                // number stays "". getLine1Number can return null, which isEmpty treats as empty,
                // so nothing is saved and null is returned.
                if(AppUtils2.hasPermissions(activity, AppUtils2.smsPermissions)) {
                    number = telephonyManager.getLine1Number();
                }

                if(!TextUtils.isEmpty(number)) {
                    this.setNumber(number);
                }
            }
        }

        return number;
    }

    // get WhatsApp contact number
    public String getWhatsAppNumber() {
        Cursor cursor = null;
        try {
            String[] projection = {"account_name", "sync1"};
            // Only the first matching raw contact is examined, and its account_name is the
            // candidate number.
            cursor = ((Context)this.context).getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection, "account_type = \'com.whatsapp\'", null, null);
            if((cursor == null) || !cursor.moveToNext()) {
                return "";
            }

            String accountName = cursor.getString(cursor.getColumnIndex("account_name"));
            // Accepts names whose characters after the first are all digits, which allows a
            // leading "+": "+15551234567" is returned unchanged. An empty name makes subSequence
            // throw; the catch logs it and the method returns "".
            CharSequence afterFirstChar = accountName.subSequence(1, accountName.length());
            boolean isDigitsOnly = TextUtils.isDigitsOnly(afterFirstChar.toString());
            if(isDigitsOnly) {
                return accountName;
            }
        }
        catch(Exception e) {
            AppLogger.error("Error in getting data from wa data " + e.getMessage());
        }
        finally {
            // Runs on every path, including the early returns, so the cursor is closed whenever
            // the query produced one.
            if(cursor != null) {
                if(!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return "";
    }

    /**
     * The casts require an instance built by the Type/Class constructor. Any failure, including a
     * failed cast, is rethrown unchecked with the Type named in the message.
     */
    @Override public Object construct() {
        try {
            return ((UnsafeAllocator)this.helper).newInstance(((Class)this.preferences));
        }
        catch(Exception e) {
            throw new RuntimeException("Unable to invoke no-args constructor for " + ((Type)this.context) + ". Registering an InstanceCreator with Gson for this type may fix this problem.", e);
        }
    }

    /**
     * The dial code string is stored under its own key, separate from the integer written by
     * setDialCodePosition.
     */
    public void setDialCode(String dialCode) {
        Log.v("RegistrationData", "#setDialCode");
        try {
            synchronized(this.preferences) {
                SharedPreferences.Editor editor = ((SharedPreferences)this.preferences).edit();
                editor.putString("com.eltavik.preferences.registration.dialcode", dialCode);
                // commit() writes synchronously and its boolean result is ignored; the lock only
                // orders callers that synchronize on the same preferences object. The setters
                // below follow the same pattern.
                editor.commit();
            }
        }
        catch(Exception e) {
            Log.e("RegistrationData", "#setDialCode Exception." + e.getMessage());
        }
    }

    public void setDialCodePosition(int idx) {
        Log.v("RegistrationData", "#setDialCodePosition");
        try {
            synchronized(this.preferences) {
                SharedPreferences.Editor editor = ((SharedPreferences)this.preferences).edit();
                editor.putInt("com.eltavik.preferences.registration.dialcode.pos", idx);
                editor.commit();
            }
        }
        catch(Exception e) {
            Log.e("RegistrationData", "#setDialCodePosition Exception." + e.getMessage());
        }
    }

    public void setEmail(String email) {
        String tag = AppLogger.tag;
        try {
            synchronized(this.preferences) {
                SharedPreferences.Editor editor = ((SharedPreferences)this.preferences).edit();
                editor.putString("com.eltavik.preferences.registration.email", email);
                editor.commit();
            }
        }
        catch(Exception e) {
            app.videocompression.ErrorLogger.logException(e, "Exception.");
        }
    }

    /**
     * getNumber also calls this to cache a number it found.
     */
    public void setNumber(String number) {
        String tag = AppLogger.tag;
        try {
            synchronized(this.preferences) {
                SharedPreferences.Editor editor = ((SharedPreferences)this.preferences).edit();
                editor.putString("com.eltavik.preferences.registration.number", number);
                editor.commit();
            }
        }
        catch(Exception e) {
            app.videocompression.ErrorLogger.logException(e, "Exception.");
        }
    }

    public void setTwitter(String twitter) {
        String tag = AppLogger.tag;
        try {
            synchronized(this.preferences) {
                SharedPreferences.Editor editor = ((SharedPreferences)this.preferences).edit();
                editor.putString("com.eltavik.preferences.registration.twitter", twitter);
                editor.commit();
            }
        }
        catch(Exception e) {
            app.videocompression.ErrorLogger.logException(e, "Exception.");
        }
    }

    public void setUserName(String userName) {
        Log.v("RegistrationData", "#getUserName");
        try {
            synchronized(this.preferences) {
                SharedPreferences.Editor editor = ((SharedPreferences)this.preferences).edit();
                editor.putString("com.eltavik.preferences.registration.username", userName);
                editor.commit();
            }
        }
        catch(Exception e) {
            Log.e("RegistrationData", "#getUserName Exception." + e.getMessage());
        }
    }
}
