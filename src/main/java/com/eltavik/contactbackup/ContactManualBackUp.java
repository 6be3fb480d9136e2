/*
 * An IntentService whose handler ignores every intent it receives.
 */
package com.eltavik.contactbackup;

import android.app.IntentService;
import android.content.Intent;

public class ContactManualBackUp extends IntentService
{

    public ContactManualBackUp()
    {
        super("");
    }
    
    @Override
    protected void onHandleIntent(Intent intent)
    {
    }

}
