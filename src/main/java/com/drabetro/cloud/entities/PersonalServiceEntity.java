/*
 * Models the service block of the personal page and splits its services into recommended, shown
 * and hidden sets. Services holds the full list as received plus the member's picks. getRecommends
 * keeps the items whose recommend is 1, and getShowServices appends the picks after them.
 * getNotRecommendHideServices builds the remaining set on its first call and keeps it from then
 * on. Picks set later through setNotRecommendShowServices therefore do not change the hidden list
 * until setNotRecommendHideServices replaces it.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The service block of the personal page: sort places it among the lists, number is how many
 * rows of eight it may fill, services the services in it.
 */
public class PersonalServiceEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int sort;
    private int number;
    private Services services;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Services getServices() {
        return services;
    }

    public void setServices(Services services) {
        this.services = services;
    }

    /**
     * All services of the block (service). The recommended ones (recommend 1) always show; of the
     * others the member picks those shown (notRecommendShowServices), the rest stay hidden
     * (notRecommendHideServices). Until the member has picked, none of the others show.
     */
    public static class Services implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Full list as received. It may contain null entries, which the filtering methods skip.
         */
        private List<PersonalServiceItemEntity> service;
        /**
         * Services the member picked. Null means nothing has been picked yet, so only recommended
         * services show.
         */
        private List<PersonalServiceItemEntity> notRecommendShowServices;

        /**
         * Cache that getNotRecommendHideServices fills on its first call. It stays null until that
         * call or a setter.
         */
        private List<PersonalServiceItemEntity> notRecommendHideServices;

        /**
         * The recommended services, in server order.
         */
        public List<PersonalServiceItemEntity> getRecommends() {
            // A new list on every call, so adding to it never touches service. getShowServices
            // relies on this when it appends the picks.
            List<PersonalServiceItemEntity> recommends = new ArrayList<>();
            // With the null check in the loop condition, a missing service list gives an empty
            // result instead of an exception. For service [A(recommend 1), B(0), C(1)], the result
            // is [A, C].
            for (int i = 0; service != null && i < service.size(); i++) {
                PersonalServiceItemEntity item = service.get(i);
                if (item != null && item.getRecommend() == 1) {
                    recommends.add(item);
                }
            }
            return recommends;
        }

        /**
         * The services not shown; until set, every service that is neither recommended nor picked.
         * The list returned is kept, so changes to it stay.
         */
        public List<PersonalServiceItemEntity> getNotRecommendHideServices() {
            // Built only once. After the first call the stored list comes back even if service or
            // the picks have changed since.
            if (notRecommendHideServices == null) {
                notRecommendHideServices = new ArrayList<>();
                for (int i = 0; service != null && i < service.size(); i++) {
                    PersonalServiceItemEntity item = service.get(i);
                    // contains decides with the items' equals, so whether a picked item is matched
                    // depends on how PersonalServiceItemEntity defines equality. For service
                    // [A(1), B(0), C(0)] and picks [B], the hidden list is [C].
                    if (item != null && item.getRecommend() != 1
                            && (notRecommendShowServices == null || !notRecommendShowServices.contains(item))) {
                        notRecommendHideServices.add(item);
                    }
                }
            }
            return notRecommendHideServices;
        }

        public void setNotRecommendHideServices(List<PersonalServiceItemEntity> notRecommendHideServices) {
            this.notRecommendHideServices = notRecommendHideServices;
        }

        /**
         * What the personal page shows: the recommended services, then the ones the member picked.
         */
        public List<PersonalServiceItemEntity> getShowServices() {
            // getRecommends returns a fresh list, so the addAll below changes neither service nor
            // the picks.
            List<PersonalServiceItemEntity> show = getRecommends();
            if (notRecommendShowServices != null) {
                // Picks follow the recommended items in their own order, and nothing removes
                // duplicates. For recommends [A] and picks [B, C], the result is [A, B, C].
                show.addAll(notRecommendShowServices);
            }
            return show;
        }

        public List<PersonalServiceItemEntity> getService() {
            return service;
        }

        public void setService(List<PersonalServiceItemEntity> service) {
            this.service = service;
        }

        public List<PersonalServiceItemEntity> getNotRecommendShowServices() {
            return notRecommendShowServices;
        }

        public void setNotRecommendShowServices(List<PersonalServiceItemEntity> notRecommendShowServices) {
            this.notRecommendShowServices = notRecommendShowServices;
        }
    }
}
