# Stand-in for the IDE's profiler helper: runs a script under Python's own cProfile, connects back to the IDE,
# and answers each "snapshot" request with the statistics gathered so far.
# Usage: run_profiler.py HOST PORT SCRIPT [ARGS...]
import cProfile
import os
import socket
import sys
import threading


def serve(connection, profiler):
    with connection, connection.makefile("rw", encoding="utf-8", newline="\n") as stream:
        for request in stream:
            if request.strip() != "snapshot":
                continue
            profiler.snapshot_stats()
            stats = dict(profiler.stats)
            names = {cProfile.label(entry.code): entry.code.co_qualname for entry in profiler.getstats() if not isinstance(entry.code, str)}
            index = {key: i for i, key in enumerate(stats)}
            for (file, line, name), (_, calls, own, total, _) in stats.items():
                stream.write(f"function\t{file}\t{line}\t{names.get((file, line, name), name)}\t{calls}\t{own}\t{total}\n")
            for key, (*_, callers) in stats.items():
                for caller, (calls, _, own, total) in callers.items():
                    if caller in index:
                        stream.write(f"call\t{index[caller]}\t{index[key]}\t{calls}\t{own}\t{total}\n")
            stream.write("end\n")
            stream.flush()


host, port, script = sys.argv[1], int(sys.argv[2]), os.path.abspath(sys.argv[3])
profiler = cProfile.Profile()
threading.Thread(target=serve, args=(socket.create_connection((host, port)), profiler), daemon=True).start()
sys.argv = sys.argv[3:]
sys.path[0] = os.path.dirname(script)
with open(script, "rb") as source:
    code = compile(source.read(), script, "exec")
profiler.runctx(code, {"__name__": "__main__", "__file__": script}, None)
