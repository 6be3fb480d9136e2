package app.verification.support

import com.google.android.gms.common.api.internal.u_2
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzsg
import com.google.android.gms.tasks.TaskCompletionSource
import com.bravatix.models.ChangeDetectorStatus
import com.bravatix.utils.AppLogger
import io.reactivex.D_2
import javax.net.ssl.SSLSocket
import ua.e
import ua.j_2
import ua.l_2
import v7.c_2

class SocketCompatAdapter : u_2<P3.e, Void>, D_2<ChangeDetectorStatus>, j_2 {

    var packageName: String? = null

    constructor(packageName: String?) {
        this.packageName = packageName
    }

    constructor()

    /**
     * Matches only classes inside packageName. The trailing dot keeps a sibling package whose name
     * merely starts with the same text from matching.
     */
    override fun a(sslSocket: SSLSocket): Boolean = sslSocket.javaClass.name.startsWith("$packageName.")

    override fun b(sslSocket: SSLSocket): l_2 {
        var socketClass: Class<in SSLSocket> = sslSocket.javaClass
        val socketClassCopy = socketClass
        // Walk up the hierarchy until the OpenSSL socket implementation is found
        while (socketClass.simpleName != "OpenSSLSocketImpl") {
            // superclass is null past Object, so a socket with no OpenSSLSocketImpl ancestor ends
            // in AssertionError instead of looping forever.
            socketClass = socketClass.superclass
                    ?: throw AssertionError("No OpenSSLSocketImpl superclass of socket of type $socketClassCopy")
        }
        return e(socketClass)
    }

    override fun onSubscribe(disposable: c_2) {
    }

    override fun onSuccess(chgeDtectorStatus: ChangeDetectorStatus) {
        AppLogger.log(packageName + ": Cd count : " + chgeDtectorStatus.getmExecutionCount())
    }

    override fun onError(e: Throwable) {
    }

    override fun accept(client: P3.e, source: TaskCompletionSource<Void>) {
        client.service.zzc(packageName)
        // The source carries Void, so the only possible result is null. It is set as soon as the
        // call has been issued.
        source.setResult(null)
    }

}
