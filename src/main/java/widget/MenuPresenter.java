/*
 * Pairs a fixed MenuModel with a replaceable PresenterCallback that stays null until assigned.
 */
package widget;

import menu.MenuModel;
import menu.PresenterCallback;

public final class MenuPresenter {
    public final MenuModel menu;
    public PresenterCallback callback;

    public MenuPresenter(MenuModel menu) {
        this.menu = menu;
    }
}
