/*
 * Declares Entity, an empty class with no fields or methods.
 */
package common.exhibition.im.entity;

public class Entity {
}
