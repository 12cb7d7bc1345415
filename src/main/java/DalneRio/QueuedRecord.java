package DalneRio;

/**
 * A record queued on the LogRecordEngine engine.
 */
class QueuedRecord {
  final int opcode;
  final String path;
  final String message;
  final String status;

  QueuedRecord(String message) {
    // A message-only record has opcode 0 and an empty path and status.
    this(0, "", message, "");
  }

  QueuedRecord(int opcode, String path, String message, String status) {
    this.opcode = opcode;
    this.path = path;
    this.message = message;
    this.status = status;
  }
}
