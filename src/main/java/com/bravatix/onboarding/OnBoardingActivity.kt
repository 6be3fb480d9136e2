package com.bravatix.onboarding

import android.content.res.TypedArray
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import com.bravatix.R
import io.reactivex.rxjava3.disposables.Disposable
import onboarding.NoticeDisplayData
import onboarding.OnboardingPageFragment
import onboarding.OnboardingPagerAdapter

/**
 * Shows the onboarding pages again (Settings > Intro): the same pages the start screen shows, and
 * "Get started" closes it.
 */
class OnBoardingActivity : AppCompatActivity() {

    private var subscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val titles = resources.getStringArray(R.array.onboarding_titles)
        val descriptions = resources.getStringArray(R.array.onboarding_descriptions)
        val foregrounds: TypedArray = resources.obtainTypedArray(R.array.onboarding_fg_images)
        val backgrounds: TypedArray = resources.obtainTypedArray(R.array.onboarding_bg_images)
        val pages = ArrayList<NoticeDisplayData>()
        for (i in titles.indices) {
            pages.add(NoticeDisplayData(titles[i], foregrounds.getResourceId(i, -1),
                HtmlCompat.fromHtml(descriptions[i], HtmlCompat.FROM_HTML_MODE_LEGACY),
                backgrounds.getResourceId(i % backgrounds.length(), -1)))
        }
        foregrounds.recycle()
        backgrounds.recycle()

        if (savedInstanceState == null) {
            val page = OnboardingPageFragment()
            page.adapter = OnboardingPagerAdapter(this, pages)
            page.offset = 100
            supportFragmentManager.beginTransaction().add(android.R.id.content, page).commit()
        }
        // The page's "Get started" is posted as the start screen's get_started_clicked event.
        subscription = RxEventBus.eventsOfType(ChatRoomState::class.java).subscribe { event ->
            if ("PrologActivityPhoneBasedAuth" == event.name && "get_started_clicked" == event.attributes["event"]) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        subscription?.dispose()
        super.onDestroy()
    }
}
