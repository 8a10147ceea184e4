/*
 * Declares an empty class with no fields or methods; instances carry only their type.
 */
package com.platform.carbon.event;

public class JumpIvEvent {
}
