package DalneRio;

/**
 * A record queued on the dy engine.
 */
class jr {
  final int opcode;
  final String path;
  final String message;
  final String status;

  jr(String message) {
    this(0, "", message, "");
  }

  jr(int opcode, String path, String message, String status) {
    this.opcode = opcode;
    this.path = path;
    this.message = message;
    this.status = status;
  }
}
