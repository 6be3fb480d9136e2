/*
 * Builds a LinkSpan for each link node, taking the theme from the manager's contact and the URL
 * from the render props, and routes its clicks to the config's linkHandler.
 */
package app.markdown;

import app.contacts.connection.ContactConnectionManager;

import app.core.ThemeBuilder;

import app.plugin.SpanFactory;

import app.props.LinkProps;

import app.render.RenderProps;

import app.span.LinkSpan;

public final class LinkRenderFactory implements SpanFactory {
    public final MarkdownConfig config;

    public LinkRenderFactory(MarkdownConfig markdownConfig) {
        this.config = markdownConfig;
    }

    @Override
    public final Object create(ContactConnectionManager contactConnectionManager, RenderProps renderProps) {
        MarkdownConfig markdownConfig = this.config;
        // The cast throws ClassCastException unless contact holds a ThemeBuilder; type 1 selects
        // linkHandler.
        return new LinkSpan((ThemeBuilder) contactConnectionManager.contact, (String) LinkProps.URL.get(renderProps), new LinkClickHandler(markdownConfig, 1));
    }
}
