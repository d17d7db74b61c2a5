/*
 * ActiveAndroid table for cart items, declaring no columns of its own.
 */
package com.ralnomex.corporate.repositories.items.persistency.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "DatabaseCartItem")
public class DatabaseCartItem extends Model
{
}
