/*
 * Holds rendering settings and two optional link handlers, and applies them through the BasePlugin
 * hooks. configureTheme copies the layout values onto a ThemeBuilder, and configureVisitors
 * registers a text handler and, optionally, an autolink handler. configureSpans adds a link span
 * factory only when enabled, and configureSettings installs the resolver that routes links to
 * imageHandler. configureRegistry requires a HighlightPlugin to be reachable from the registry and
 * attaches the blocked tag set to it.
 */
package app.markdown;

import app.config.FeatureFlags;

import app.login.ComponentFactory;

import app.attachment.ProxyHandler;

import app.contacts.connection.GenericTaskHolder;

import app.chatdata.ChatCallDao;

import app.core.HighlightPlugin;
import app.core.ThemeBuilder;

import app.node.AutoLinkNode;
import app.node.LinkNode;
import app.node.TextNode;

import app.plugin.BasePlugin;
import app.plugin.NodeHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class MarkdownConfig extends BasePlugin {
    public final int color;
    public final float[] padding;
    public final int maxWidth;
    public final boolean enabled;
    public final ComponentFactory linkHandler;
    public final ComponentFactory imageHandler;
    /**
     * Shared by reference with each HighlightSet made in configureRegistry, so later changes to
     * this set show there too.
     */
    public final Set blockedTags;
    public final int lineHeight;
    public final int maxLines;
    public final int gravity;
    public final int indent;
    public final boolean linkified;

    public MarkdownConfig(int color, float[] padding, int maxWidth, boolean enabled, ComponentFactory linkHandler, ComponentFactory imageHandler, HashSet blockedTags, int lineHeight, int maxLines, int gravity, int indent, boolean linkified) {
        this.color = color;
        this.padding = padding;
        this.maxWidth = maxWidth;
        this.enabled = enabled;
        this.linkHandler = linkHandler;
        this.imageHandler = imageHandler;
        this.blockedTags = blockedTags;
        this.lineHeight = lineHeight;
        this.maxLines = maxLines;
        this.gravity = gravity;
        this.indent = indent;
        this.linkified = linkified;
    }

    @Override
    public final void configureRegistry(GenericTaskHolder genericTaskHolder) {
        BasePlugin plugin;
        // Searches the secondary list first for a plugin whose class is HighlightPlugin or a
        // subclass; the first match wins.
        Iterator it = ((ArrayList) genericTaskHolder.secondary).iterator();
        while (true) {
            if (!it.hasNext()) {
                plugin = null;
                break;
            }
            plugin = (BasePlugin) it.next();
            if (HighlightPlugin.class.isAssignableFrom(plugin.getClass())) {
                break;
            }
        }
        if (plugin == null) {
            // Fall back to the registered plugins and move the match over
            List list = (List) genericTaskHolder.primary;
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                BasePlugin candidate = (BasePlugin) it2.next();
                if (HighlightPlugin.class.isAssignableFrom(candidate.getClass())) {
                    plugin = candidate;
                    break;
                }
            }
            // Neither list holds a HighlightPlugin; the message lists the primary plugins to help
            // find the cause.
            if (plugin == null) {
                throw new IllegalStateException("Requested plugin is not added: " + HighlightPlugin.class.getName()
                        + ", plugins: " + list);
            }
            // visitNode runs only when the match came from the primary list; either way that
            // plugin then gets one new HighlightSet per call.
            genericTaskHolder.visitNode(plugin);
        }
        ((HighlightPlugin) plugin).highlightSets.add(new HighlightSet(this.blockedTags, 7));
    }

    @Override
    public final void configureSettings(ChatCallDao chatCallDao) {
        // Type 0 sends resolved links to imageHandler rather than linkHandler.
        chatCallDao.linkResolver = new LinkClickHandler(this, 0);
    }

    @Override
    public final void configureSpans(FeatureFlags featureFlags) {
        // With enabled false, no factory is registered here for LinkNode.
        if (this.enabled) {
            featureFlags.setFactory(LinkNode.class, new LinkRenderFactory(this));
        }
    }

    @Override
    public final void configureTheme(ThemeBuilder themeBuilder) {
        // The padding array is assigned by reference, so the theme and this config share one
        // array.
        themeBuilder.padding = this.padding;
        themeBuilder.color = this.color;
        themeBuilder.lineHeight = this.lineHeight;
        themeBuilder.maxLines = this.maxLines;
        themeBuilder.gravity = this.gravity;
        themeBuilder.indent = this.indent;
        themeBuilder.maxWidth = this.maxWidth;
    }

    @Override
    public final void configureVisitors(ProxyHandler proxyHandler) {
        proxyHandler.registerHandler(TextNode.class, new NodeHandler(18));
        // TextNode always gets a handler; AutoLinkNode gets one only when linkified is true.
        if (this.linkified) {
            proxyHandler.registerHandler(AutoLinkNode.class, new NodeHandler(19));
        }
    }
}
