# Stand-in for the Python side of the host IDE's debugger: runs the code the IDE sends, one JSON line a request,
# in one namespace, and answers with what it printed or the error it raised.
import contextlib
import importlib
import io
import json
import sys
import traceback

sys.path.insert(0, sys.argv[1])
namespace = {'__name__': '__main__'}


def table_helper(value):
    if isinstance(value, dict) and 'sort_keys' in value:
        value = value['data']
    module = type(value).__module__.split('.')[0]
    if module not in ('pandas', 'numpy', 'polars'):
        if not callable(getattr(value, 'numpy', None)):
            raise TypeError('a value of type %s is not a table' % type(value).__name__)
        module = 'numpy_based'
    return importlib.import_module('_pydevd_bundle.tables.pydevd_' + module)


def table_command(request):
    value = eval(request['code'], namespace)
    helper = table_helper(value)
    command = request['type']
    if command == 'DF_INFO':
        print('\n__pydev_val__\n'.join(str(f(value)) for f in
                                       (helper.get_type, helper.get_shape, helper.get_head, helper.get_column_types)))
    elif command == 'SLICE':
        helper.display_data(value, request['start'], request['end'], request['format'])
    elif command == 'DF_DESCRIBE':
        print(helper.get_column_descriptions(value))
    else:
        print(helper.get_value_occurrences_count(value))


def answer(request):
    reply = {}
    out = io.StringIO()
    try:
        with contextlib.redirect_stdout(out):
            if request['mode'] == 'exec':
                exec(compile(request['code'], '<input>', 'exec'), namespace)
            elif request['mode'] == 'table':
                table_command(request)
            else:
                value = eval(request['code'], namespace)
                shape = getattr(value, 'shape', None)
                reply = {'type': type(value).__name__, 'qualifier': type(value).__module__, 'value': str(value),
                         'shape': None if shape is None else str(tuple(shape))}
    except BaseException as e:
        reply['error'] = ''.join(traceback.format_exception_only(type(e), e)).strip()
    reply['output'] = out.getvalue()
    return reply


for line in sys.stdin:
    sys.stdout.write(json.dumps(answer(json.loads(line))) + '\n')
    sys.stdout.flush()
