/*
 * A content page record filled from JSON; every field is public and annotated, so the mapper
 * writes it and callers read it directly with no getters. Flags such as active, commentsEnabled
 * and preventDelete are held as ints, not booleans.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DynamicPage
{
    public DynamicPage() {}
    
    @JsonProperty
    public int active;
    @JsonProperty
    public int commentsEnabled;
    @JsonProperty
    public String content;
    @JsonProperty
    public int dynamicPageId;
    @JsonProperty
    public String headline;
    @JsonProperty
    public int parentPageId;
    @JsonProperty
    public int position;
    @JsonProperty
    public int preventDelete;
    @JsonProperty
    public long publishDate;
    @JsonProperty
    public String subTitle;
    @JsonProperty
    public int subTitleId;
    @JsonProperty
    public int textId;
    @JsonProperty
    public int titleId;
}
