/*
 * Groups the event payload types as static nested classes, so each can be created without an
 * EventMessage instance. Fields are public and are set only through the constructors.
 * LogoutMessage and RecAskDataRefreash carry no data: their type alone is the signal.
 */
package com.galvovex.product.home.bean;

import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.newsdetail.bean.CountsBean;

/**
 * EventBus messages shared between the home screen, member centre, details and lists. Each nested
 * class is one kind of event; subscribers pick the kind by parameter type.
 */
public class EventMessage {

    /**
     * A campaign (activity) was liked; carries the liked article's file id.
     */
    public static class ActivityHeartClick {
        /**
         * Identifies the article whose like state receivers should update.
         */
        public int fileId;

        public ActivityHeartClick(int fileId) {
            this.fileId = fileId;
        }
    }

    /**
     * Asks a tab host to switch to a page: isMain picks the bottom bar of HomeActivity, otherwise
     * the column pager of NewsViewPagerFragment.
     */
    public static class ChangePageEvent {
        public boolean isMain;
        /**
         * Index of the tab or page to select in the host that isMain chooses.
         */
        public int position;

        public ChangePageEvent(boolean isMain, int position) {
            this.isMain = isMain;
            this.position = position;
        }
    }

    /**
     * Counters of a live (views, praises …) loaded by the live presenter.
     */
    public static class CountsMessage {
        /**
         * Held by reference, so every receiver sees the same CountsBean object the sender posted.
         */
        public CountsBean countsBean;

        public CountsMessage(CountsBean countsBean) {
            this.countsBean = countsBean;
        }
    }

    /**
     * A member logged in; carries the account.
     */
    public static class LoginMessage {
        /**
         * Stored exactly as the poster passed it, null included; no check is made here.
         */
        public Account account;

        public LoginMessage(Account account) {
            this.account = account;
        }
    }

    /**
     * The member logged out.
     */
    public static class LogoutMessage {
    }

    /**
     * The praise state of the open article changed.
     */
    public static class PraiseMessage {
        /**
         * true when the article is now praised, false when the praise was withdrawn.
         */
        public boolean isPraise;

        public PraiseMessage(boolean isPraise) {
            this.isPraise = isPraise;
        }
    }

    /**
     * The recommended questions (ask-government) changed and their list should be redrawn.
     */
    public static class RecAskDataRefreash {
    }

    /**
     * A subscribed column has new content: id is the column id whose red dot shows.
     */
    public static class RedDot {
        public int id;

        public RedDot(int id) {
            this.id = id;
        }
    }

    /**
     * The night-mode setting was saved; screens that draw with the old theme close or redraw.
     */
    public static class SaveNightModeState {
        /**
         * true when night mode was switched on.
         */
        public boolean isNight;

        public SaveNightModeState(boolean isNight) {
            this.isNight = isNight;
        }
    }
}
