package com.et.schcomm.model;

/**
 * Element type named by ContactActivity's TypeToken only; it has no members.
 */
public class ClassList {
}
