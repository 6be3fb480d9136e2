/*
 * Base for screens that show one notice. It disposes every subscription added to disposables when
 * destroyed. On pause it records the notice's last view time, unless there is no author contact or
 * the author is the user.
 */
package com.bravatix.activities

import app.core.ReadStatusHelper
import app.core.StaticCache
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.models.IContact
import io.reactivex.disposables.CompositeDisposable

open class SingleTopicBaseActivity : BaseActivity2() {

    var notice: Notice? = null

    val disposables: CompositeDisposable = CompositeDisposable()

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    final override fun onPause() {
        val byUserContact: IContact? = notice?.by_user_iContact_json
        if (byUserContact != null && !byUserContact.isSelfContact()) {
            val cache: HashMap<*, *> = StaticCache.cache
            ReadStatusHelper.updateNoticeLastViewTime(notice)
        }
        super.onPause()
    }
}
