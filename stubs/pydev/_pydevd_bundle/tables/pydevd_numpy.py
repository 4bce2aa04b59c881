# Stand-in for the debugger's table helper of numpy arrays, written here from the plug-in's table commands.
# A sort command gives {'data': array, 'sort_keys': (columns, ascending)}: the rows sorted by those columns.
import html

import numpy as np


def _array(table):
    if isinstance(table, dict):
        array = _array(table['data'])
        columns, ascending = table['sort_keys']
        keys = [array[:, c] if up else -array[:, c] for c, up in reversed(list(zip(columns, ascending)))]
        return array[np.lexsort(keys)] if keys else array
    array = np.asarray(table)
    return array.reshape(-1, 1) if array.ndim == 1 else array


def _html(array, start, end, format=None):
    cell = (lambda v: format % v) if format else str
    header = ''.join('<th>%d</th>' % c for c in range(array.shape[1]))
    rows = ''.join('<tr><th>%d</th>%s</tr>' % (start + r, ''.join('<td>%s</td>' % html.escape(cell(v)) for v in row))
                   for r, row in enumerate(array[start:end]))
    return '<table class="dataframe"><thead><tr><th></th>%s</tr></thead><tbody>%s</tbody></table>' % (header, rows)


def _value(table):
    return table['data'] if isinstance(table, dict) else table


def get_type(table):
    return str(type(_value(table)))


def get_shape(table):
    return str(np.shape(_value(table)))


def get_head(table):
    return _html(_array(table), 0, 1)


def get_column_types(table):
    return str(_array(table).dtype)


def display_data(table, start_index, end_index, format=None):
    print(_html(_array(table), start_index, end_index, format))
