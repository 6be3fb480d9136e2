/*
 * Lets other threads run a SectionFragment view update on the UI thread. Action 0 binds the
 * adapter, 1 applies the loading state, and any other value refreshes the whole list.
 */
package app.sections;

public final class SectionTask implements Runnable {
    public final int action;
    public final SectionFragment fragment;

    public SectionTask(SectionFragment fragment, final int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                fragment.bindAdapter();
                break;
            case 1:
                fragment.applyLoadingState();
                break;
            default:
                // Expects an adapter to be attached already, which holds when bindAdapter posts
                // action 2.
                this.fragment.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
