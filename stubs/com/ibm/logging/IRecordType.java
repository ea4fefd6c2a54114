/*
 * Stand-in for the IBM logging toolkit's IRecordType (no registry serves it): a marker interface
 * for the classes that write log records. It has no members.
 */
package com.ibm.logging;

public interface IRecordType
{
}
