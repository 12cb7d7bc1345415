/*
 * Implements the SQL function TEXT_ENCODE, which encodes a String into bytes in a named charset
 * through TextEncoder. A null in either argument returns an empty byte array. A non-String text or
 * a charset given as neither String nor char[] raises error 327684.
 */
package DalneRio;

import java.nio.charset.Charset;

public class TextEncodeFunction extends SqlFunction
{
  public TextEncodeFunction()
  {
    super("TEXT_ENCODE", -3, 2, 2);
  }
  
  @Override
  public Object evaluate(EvaluationContext compiledExpr, Object[] args)
    throws Exception
  {
    checkArguments(args);
    if ((isNull(args[0])) || (isNull(args[1]))) {
      return new byte[0];
    }
    Object text;
    if ((args[0] instanceof String)) {
      text = (String)args[0];
    } else {
      throw ErrorFactory.create(new ErrorMessage.Builder()
        .code(327684)
        .message("TEXT_ENCODE requires a String as the first input.")
        .build());
    }
    Object charset;
    if ((args[1] instanceof char[])) {
      // A char[] charset name is rewritten into args as a String, so the check below accepts both
      // forms.
      args[1] = new String((char[])args[1]);
    }
    if ((args[1] instanceof String))
    {
      // Charset.forName throws for an illegal or unsupported name, so an unknown charset fails
      // here rather than producing bytes.
      charset = Charset.forName((String)args[1]);
      TextEncoder result = new TextEncoder();
      return result.encode(text, (Charset)charset, new byte[0]);
    }
    throw ErrorFactory.create(new ErrorMessage.Builder()
      .code(327684)
      .message("TEXT_ENCODE requires a Charset name as the second input.")
      .build());
  }
}
