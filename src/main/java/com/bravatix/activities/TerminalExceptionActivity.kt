/*
 * Fallback screen for a fatal error. It reads a Throwable from the key_exception extra and shows
 * its message in the error code view, next to a network error text that names the app, and logs
 * both. The try-again and exit buttons share one click listener class, told apart by modes 0 and
 * 1.
 */
package com.bravatix.activities

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bravatix.R
import vision.internal.MathUtils

class TerminalExceptionActivity : AppCompatActivity() {

    lateinit var tvErrorMsg: TextView

    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terminal_exception)
        val intent: Intent? = intent
        // as? gives null when the extra is missing or is not a Throwable; the shown message is
        // then null, and the buttons receive an empty string.
        val exception: Throwable? = (intent?.getSerializableExtra("key_exception") as? Throwable)
        val exceptionMessage: String? = exception?.message
        tvErrorMsg = findViewById(R.id.tv_error_msg)
        val errorCodeView: TextView = findViewById<TextView>(R.id.tv_error_code)
            ?: throw UninitializedPropertyAccessException("lateinit property tvErrorCode has not been initialized")
        errorCodeView.text = exceptionMessage
        tvErrorMsg.text = getString(R.string.network_connection_error_format, getString(R.string.app_name))
        MathUtils.logError(this, exception?.message)
        MathUtils.logException(exception)

        findViewById<TextView>(R.id.btn_try_again).setOnClickListener(TerminalExceptionClickListener(this, exceptionMessage ?: "", 0))
        findViewById<TextView>(R.id.btn_exit_app).setOnClickListener(TerminalExceptionClickListener(this, exceptionMessage ?: "", 1))


    }
}
