/*
 * Empty public class; JsTestContext creates one of these for every context it initialises.
 */
package jstest.harness;

public class JsTestAutomation
{
}
