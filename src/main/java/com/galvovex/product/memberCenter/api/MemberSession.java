/*
 * Holds the member's user id and token in static fields that every MemberSession constructor
 * overwrites. It also defines small public-field holder classes, each wrapping a count, account,
 * question page, flag, status, column, id or a pair of ints with a payload. The constructors of
 * QuestionTarget, IdTargetHolder, NamedIdHolder, NameTargetHolder and IdNameHolder also write
 * their token argument into the shared static token. Building any of them therefore replaces the
 * session token seen by every reader.
 */
package com.galvovex.product.memberCenter.api;

import com.galvovex.product.bean.Column;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.question.bean.QuestionListBean;

public class MemberSession {

    /**
     * Static, so the whole process shares one token and the last writer wins.
     */
    public static String token;
    public static int userId;

    /**
     * Writes the static fields, not instance state. For example, new MemberSession(7, "a")
     * followed by new MemberSession(9, "b") leaves userId 9 and token "b" for all code.
     */
    public MemberSession(int userId, String token) {
        MemberSession.userId = userId;
        MemberSession.token = token;
    }

    public static class CountHolder {
        public int count;

        public CountHolder(int i) {
            count = i;
        }
    }

    public static class AccountHolder {
        public Account account;
        public AccountHolder(Account acc) {
            account = acc;
        }
    }

    public static class QuestionPage {
        public QuestionListBean questionList;
        public int page;
        public QuestionPage(int page, QuestionListBean questionList) {
            this.page = page;
            this.questionList = questionList;
        }
    }

    public static class EmptyHolderOne {}

    /**
     * Has no constructor, so flag starts as false until it is set directly.
     */
    public static class EnabledHolder {
        public boolean flag;
    }

    public static class FlagHolder {
        public boolean enabled;

        public FlagHolder(boolean b) {
            enabled = b;
        }
    }

    public static class StatusHolder {
        public boolean success;
        public String message;

        public StatusHolder(boolean b, String s) {
            success = b;
            message = s;
        }
    }

    public static class QuestionTarget {
        public QuestionListBean question;
        /**
         * The token is not kept in the instance; it goes straight into the shared static,
         * replacing any earlier session token.
         */
        public QuestionTarget(QuestionListBean question, String token) {
            this.question = question;
            MemberSession.token = token;
        }
    }

    public static class IdTargetHolder {
        public int id;

        /**
         * Only id is kept per instance; token is written into MemberSession.token for everyone.
         */
        public IdTargetHolder(int id, String token) {
            this.id = id;
            MemberSession.token = token;
        }
    }

    public static class IdPairHolder {
        public int typeId;
        public int count;
        public Object payload;

        /**
         * The fields are stored as given, with no check on range or null for payload.
         */
        public IdPairHolder(int typeId, int count, Object payload) {
            this.typeId = typeId;
            this.count = count;
            this.payload = payload;

        }
    }

    public static class PageIndexHolder {
        public int pageIndex;

        public PageIndexHolder(int i) {
            pageIndex = i;
        }
    }

    public static class EmptyHolderTwo {
    }

    public static class EmptyHolderThree {
    }

    public static class ColumnHolder {
        public Column column;

        public ColumnHolder(Column column) {
            this.column = column;
        }
    }

    public static class NamedIdHolder {
        public int id;

        /**
         * Same shape as IdTargetHolder: keeps id and overwrites the shared token.
         */
        public NamedIdHolder(int id, String token) {
            this.id = id;
            MemberSession.token = token;
        }
    }

    public static class TripleValueHolder {
        public int first;
        public int second;
        public Object payload;

        /**
         * The fields are stored as given, with no check on range or null for payload.
         */
        public TripleValueHolder(int first, int second, Object payload) {
            this.first = first;
            this.second = second;
            this.payload = payload;

        }
    }

    public static class NameTargetHolder {
        public int id;

        public NameTargetHolder(int id, String token) {
            // Same shape as IdTargetHolder: keeps id and overwrites the shared token.
            this.id = id;
            MemberSession.token = token;
        }
    }

    public static class TripleHolder {
        public int first;
        public int second;
        public Object payload;

        /**
         * Stores both ints and the payload as given, with no range or null check, matching
         * TripleValueHolder and ValuePairHolder.
         */
        public TripleHolder(int first, int second, Object payload) {
            this.first = first;
            this.second = second;
            this.payload = payload;
        }
    }

    public static class EmptyHolderFour {
    }

    public static class IdNameHolder {
        public int id;

        public IdNameHolder(int id, String token) {
            // Same shape as IdTargetHolder: keeps id and overwrites the shared token.
            this.id = id;
            MemberSession.token = token;
        }
    }

    public static class ValuePairHolder {
        public int first;
        public int second;
        public Object payload;

        /**
         * Stores the values unchecked, exactly as TripleHolder does.
         */
        public ValuePairHolder(int first, int second, Object payload) {
            this.first = first;
            this.second = second;
            this.payload = payload;

        }
    }

    public static class EmptyHolderFive {
    }
}
