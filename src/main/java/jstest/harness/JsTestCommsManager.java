/*
 * Empty public class; JsTestContext creates a new one for every context it initialises.
 */
package jstest.harness;

public class JsTestCommsManager
{
}
