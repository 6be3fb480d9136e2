/*
 * Receives each CardFeed emitted by the fragment's Rx chains and starts a fetch for it. Kind 0,
 * used by loadSections, fetches from one past the section's last item type and reports to
 * sectionCallback. Any other kind, used by syncSections, fetches from the start and reports to
 * loadCallback. Before each fetch the section's index is pushed on pendingPositions and the
 * loading state is updated. Errors are only printed.
 */
package app.sections;

import android.os.Looper;

import app.cardlist.CardFeed;
import app.sources.LoadMoreItem;
import app.sources.PagedSource;


import io.reactivex.observers.DisposableObserver;

public final class SectionObserver extends DisposableObserver {
    public final int kind;
    public final SectionFragment fragment;

    public SectionObserver(SectionFragment fragment, final int kind) {
        super();
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(Throwable e) {
        switch (this.kind) {
            case 0:
                e.printStackTrace();
                break;
            default:
                e.printStackTrace();
        }
    }

    @Override
    public final void onNext(Object obj) {
        SectionFragment fragment = this.fragment;
        switch (kind) {
            case 0: {
                CardFeed section = (CardFeed) obj;
                // Threads from Schedulers.newThread have no Looper, so the current thread gets one
                // before the fetch starts.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                fragment.pendingPositions.push(fragment.sections.indexOf(section));
                fragment.updateStateOnUiThread();
                // The section index comes from indexOf on the fragment's current list. If
                // loadSections has since replaced that list, the lookup gives -1.
                section.footer.fetchData(fragment.sections.indexOf(section), section.getLastItemType() + 1, fragment.sectionCallback);
                break;
            }
            default: {
                CardFeed section = (CardFeed) obj;
                Thread.currentThread().getName();
                fragment.pendingPositions.push(fragment.sections.indexOf(section));
                fragment.updateStateOnUiThread();
                LoadMoreItem source = section.footer;
                // Paged sources are asked through fetchPage, while other sources get fetchData
                // from offset 0.
                if (source instanceof PagedSource) {
                    ((PagedSource) source).fetchPage(fragment.sections.indexOf(section), 20, fragment.loadCallback);
                } else {
                    source.fetchData(fragment.sections.indexOf(section), 0, fragment.loadCallback);
                }
            }
        }
    }

    private final void cancelRequests() {
    }

    private final void releaseResources() {
    }

}
