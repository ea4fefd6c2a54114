/*
 * Empty public class in the harness package; it declares no fields or methods.
 */
package jstest.harness;

public class JsTestAssert
{
}
