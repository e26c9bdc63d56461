/*
 * Serializable holder for a property summary: counts of contents and members, a follow flag, and a
 * nested detail record with text fields, string timestamps and a sort value.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PropertySummaryEntity implements Serializable
{
    public String version;
    public int propertyContents;
    public int propertyMembers;
    public boolean follow;
    public PropertyDetail propertyDetail;

    public class PropertyDetail implements Serializable
    {
        public String id;
        public String name;
        public String description;
        public String icon;
        public String thumb;
        public String created_at;
        public String updated_at;
        public int sort;
    }
}
