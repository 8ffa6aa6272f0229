/*
 * Adds nothing to ApiDTO; it carries only status and code.
 */
package com.obnerel.www.dto;

public class PageDTO extends ApiDTO {
}
