/*
 * ActiveAndroid table with no declared columns beyond those Model itself provides.
 */
package com.ralnomex.corporate.repositories.items.persistency.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "DatabaseCacheCommand")
public class DatabaseCacheCommand extends Model
{
}
