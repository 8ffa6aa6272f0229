package com.obnerel.www.dto;

/**
 * Answer of the user profile request. No caller reads anything beyond ApiDTO's code and status
 * yet, so it adds no fields, like PageDTO.
 */
public class UserDTO extends ApiDTO {
}
