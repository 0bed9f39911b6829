/*
 * Declares a class that has no fields or methods.
 */
package com.lantenor.Graphics.sprite;

public class SprParticleMgr
{
}
