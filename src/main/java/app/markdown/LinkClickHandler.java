/*
 * Routes a clicked link string to one of two optional handlers held by a MarkdownConfig, chosen by
 * the type fixed at construction.
 */
package app.markdown;

import app.login.ComponentFactory;

import app.plugin.LinkResolver;

import android.view.View;

public final class LinkClickHandler implements LinkResolver {
    public final int type;
    public final MarkdownConfig config;

    public LinkClickHandler(MarkdownConfig markdownConfig, int type) {
        this.type = type;
        this.config = markdownConfig;
    }

    @Override
    public final void resolve(View view, String str) {
        // Type 0, set by MarkdownConfig.configureSettings, goes to imageHandler; every other
        // value, such as the 1 used by LinkRenderFactory, goes to linkHandler.
        switch (this.type) {
            case 0:
                ComponentFactory imageHandler = this.config.imageHandler;
                // A null handler leaves the click with no effect.
                if (imageHandler != null) {
                    imageHandler.openLink(str);
                }
                return;
            default:
                ComponentFactory linkHandler = this.config.linkHandler;
                if (linkHandler != null) {
                    linkHandler.openLink(str);
                }
                return;
        }
    }
}
