package com.digitalcolor.pub;

/** Sheet of sprites; the menu only declares a field of this type. */
public class SpriteSheet {
}
