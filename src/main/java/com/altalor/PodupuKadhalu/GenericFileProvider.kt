/*
 * Subclasses FileProvider without overrides, so all behavior is inherited unchanged.
 */
package com.altalor.PodupuKadhalu

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
