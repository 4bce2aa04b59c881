# Stand-in for the debugger's table helper of pandas values, written here from the plug-in's table commands.
import json

import numpy as np
import pandas as pd


def _frame(table):
    return table.to_frame() if isinstance(table, pd.Series) else table


def get_type(table):
    return str(type(table))


def get_shape(table):
    return str(table.shape)


def get_head(table):
    return _frame(table).head(1).to_html()


def get_column_types(table):
    return '\n'.join(str(dtype) for dtype in _frame(table).dtypes)


def display_data(table, start_index, end_index, format=None):
    float_format = (lambda number: format % number) if format else None
    print(_frame(table).iloc[start_index:end_index].to_html(float_format=float_format, sparsify=False))


def get_column_descriptions(table):
    return _frame(table).describe(include='all').to_html()


def _column_visualization(column):
    values = column.dropna()
    if pd.api.types.is_numeric_dtype(values) and not pd.api.types.is_bool_dtype(values) and len(values) > 0:
        counts, edges = np.histogram(values, bins=min(10, values.nunique()))
        peak = max(counts.max(), 1)
        return {'type': 'histogram', 'x': list(range(len(counts))), 'y': [float(c) / peak for c in counts],
                'bin': ['%g - %g' % (edges[i], edges[i + 1]) for i in range(len(counts))], 'count': counts.tolist(),
                'min': '%g' % edges[0], 'max': '%g' % edges[-1]}
    unique = values.nunique()
    if unique > 3 and unique == len(values):
        return {'type': 'unique', 'count': int(unique)}
    shares = values.astype(str).value_counts(normalize=True).head(3) * 100
    return {'type': 'percentage', 'values': {name: '%.1f' % share for name, share in shares.items()},
            'other': '%.1f' % (100 - shares.sum()) if unique > 3 else '0'}


def get_value_occurrences_count(table):
    frame = _frame(table)
    return json.dumps([_column_visualization(frame.iloc[:, i]) for i in range(frame.shape[1])])
