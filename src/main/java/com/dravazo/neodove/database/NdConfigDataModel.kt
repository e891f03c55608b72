/*
 * Holds one NdConfigEntity row: its id and the stored config string.
 */
package com.dravazo.neodove.database

data class NdConfigDataModel(
    val id: String,
    val config: String
)
