/*
 * Base for SQL functions that also keeps the FunctionHost given at construction for subclasses.
 */
package DalneRio;

abstract class BaseFunction extends SqlFunction
{
  protected FunctionHost operand;

  protected BaseFunction(FunctionHost operand, String name, int id, int min, int max)
  {
    super(name, id, min, max);
    this.operand = operand;
  }
}
