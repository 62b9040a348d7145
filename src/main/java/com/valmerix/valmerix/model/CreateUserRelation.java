/*
 * Captures a user-relation reply as private fields that Jackson binds: position, type id, relation
 * id, user-relation id, user id, and a creation date kept as a long.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CreateUserRelation {

    @JsonProperty( "position" )
    private int position;

    @JsonProperty( "typeId" )
    private int typeId;

    @JsonProperty( "relationId" )
    private int relationId;

    @JsonProperty( "userRelationId" )
    private int userRelationId;

    @JsonProperty( "userId" )
    private int userId;

    @JsonProperty( "creationDate" )
    private long creationDate;
}
