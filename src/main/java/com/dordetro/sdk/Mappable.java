/*
 * Declares an empty interface; implementing it adds no members.
 */
package com.dordetro.sdk;

public interface Mappable {
}
