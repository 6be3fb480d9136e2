/*
 * A single click listener class serves two roles chosen by kind: 0 toggles selection in the shared
 * view model, and any other value selects the pager's current item from the full-video adapter's
 * list.
 */
package app.video

import android.view.View

class ViewerClickListener(private val host : VideoFullFragment, private val kind: Int) : View.OnClickListener {



    override fun onClick(v: View) {
        when(kind){
            0 -> {
                host.mainViewModel.toggleSelection()

            }
            else -> {
                val i: Int = host.viewPager.getCurrentItem()
                run(){
                    host.mainViewModel.selectItem(host.fullVideoAdapter.items, i)
                }
            }

        }


    }




}
