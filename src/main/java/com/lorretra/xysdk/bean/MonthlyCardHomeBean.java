/*
 * Read-only model that Gson fills from the card-info response. The top-level data object holds the
 * membership end time, title-and-link text blocks, two benefits with their ticket lists, the price
 * options and the supported apps. No class has setters, so fields are set only by reflection. Any
 * key missing from the JSON leaves its field null, 0 or false.
 */
package com.lorretra.xysdk.bean;

import java.util.List;

public class MonthlyCardHomeBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Kept as text, not a number; the tests store epoch seconds in it as a decimal string.
         */
        private String endtime;
        private Text notice, productName, support, agreement;
        private Benefit firstBenefit, secondBenefit;
        private List<Option> options;
        /**
         * Reuses AppBean.AppInfo, so these entries carry only a name, just like the games list.
         */
        private List<AppBean.AppInfo> apps;

        public String getEndtime() {
            return endtime;
        }

        public Text getNotice() {
            return notice;
        }

        public Text getProductName() {
            return productName;
        }

        public Text getSupport() {
            return support;
        }

        public Text getAgreement() {
            return agreement;
        }

        public Benefit getFirstBenefit() {
            return firstBenefit;
        }

        public Benefit getSecondBenefit() {
            return secondBenefit;
        }

        public List<Option> getOptions() {
            return options;
        }

        public List<AppBean.AppInfo> getApps() {
            return apps;
        }
    }

    public static class Text {
        private String title, link;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * Inherits title and link from Text and adds a start date and tickets. CouponAdapter
     * multiplies startdate by 1000, so it is read as epoch seconds.
     */
    public static class Benefit extends Text {
        private long startdate;
        private List<Ticket> tickets;

        public long getStartdate() {
            return startdate;
        }

        public List<Ticket> getTickets() {
            return tickets;
        }
    }

    public static class Option {
        /**
         * Price and duration stay strings, so any arithmetic on them needs parsing first.
         */
        private String name, price, duration, unit, description;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getDuration() {
            return duration;
        }

        public String getUnit() {
            return unit;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class Ticket {
        private String id, name;
        /**
         * Defaults to false when the JSON omits it, and CouponAdapter then shows the ticket as
         * claimable.
         */
        private boolean claimed;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isClaimed() {
            return claimed;
        }
    }
}
