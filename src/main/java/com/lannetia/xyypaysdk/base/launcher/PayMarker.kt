/*
 * Empty marker interface; implementers have nothing to define.
 */
package com.lannetia.xyypaysdk.base.launcher

interface PayMarker
