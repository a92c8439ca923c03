package com.norvalia.BeansLib;

/**
 * Element type of the member list that HomePage's MemberListCallback names. No caller reads or
 * writes a member of it yet.
 */
public class MemberItem {
}
