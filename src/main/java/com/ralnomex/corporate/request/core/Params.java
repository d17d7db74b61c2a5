/*
 * Empty base for command arguments; subclasses add the fields.
 */
package com.ralnomex.corporate.request.core;

public class Params {

}
