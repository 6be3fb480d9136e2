/*
 * Kotlin-callable action for a URL preview message, chosen by type and returning Unit each time.
 * Type 0 shows a popup menu, 1 opens the previewed link, and any other value asks the reply
 * listener to start a reply.
 */
package com.fenvarix;

import android.content.Context;
import android.view.Menu;
import android.widget.PopupMenu;

import com.bravatix.utils.AppLogger;

import app.media.IntouchMediaUtils;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MessageMenuSupplier implements Function0<Unit> {
    public final int type;
    public final UrlPreviewViewHolder viewHolder;

    public MessageMenuSupplier(UrlPreviewViewHolder viewHolder, int type) {
        this.type = type;
        this.viewHolder = viewHolder;
    }

    @Override
    public final Unit invoke() {
        switch (this.type) {
            case 0:
                try {
                    PopupMenu popupMenu = new PopupMenu(viewHolder.getContext(), viewHolder.mView);
                    popupMenu.inflate(R.menu.menu_context_chat_url_message);

                    // Extra entries from getMenuItems() take the current menu size as their order,
                    // so each lands after the items already there; e.g. with 3 inflated items the
                    // first extra gets order 3.
                    for (MenuEntry menuEntry : viewHolder.getMenuItems()) {
                        Menu menu = popupMenu.getMenu();
                        if (menu != null) {
                            menu.add(R.string.menu_group_item_actions, menuEntry.getItemId(), popupMenu.getMenu().size(), menuEntry.getTitle());
                        }
                    }

                    // Item taps go to ContextMenuClickListener with type 1; any failure before
                    // show() is logged and no menu appears.
                    popupMenu.setOnMenuItemClickListener(new ContextMenuClickListener(viewHolder, 1));
                    popupMenu.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    com.bravatix.utils.AppLogger.logError("ChatAdapter : setupContextMenuOptions : Error : " + e.getMessage());
                }

                return Unit.INSTANCE;

            case 1:
                Context context = viewHolder.getContext();

                if (context != null) {
                    String url = viewHolder.getUrl();
                    if (url != null) {
                        // A null url is only logged; a null context skips both the open and the
                        // log.
                        IntouchMediaUtils.openDeepLink(
                                context,
                                url,
                                "linkify",
                                true
                        );
                    } else {
                        AppLogger.log("Url preview click error: No url found");
                    }
                }

                return Unit.INSTANCE;

            default:
                ReplySelectionListener2 replySelectionListener = viewHolder.getReplyListener();

                if (replySelectionListener != null) {
                    // No document is passed, and true marks the reply as started by double tap, as
                    // the parameter of onReplySelected is named.
                    replySelectionListener.onReplySelected(null, true);
                }

                return Unit.INSTANCE;
        }
    }
}
