# Stand-in for the debugger's table helper of values that convert to numpy arrays, such as eager tensors.
from _pydevd_bundle.tables import pydevd_numpy


def _numpy(table):
    if isinstance(table, dict):
        return dict(table, data=_numpy(table['data']))
    return table.numpy()


def get_type(table):
    return str(type(table))


def get_shape(table):
    return pydevd_numpy.get_shape(_numpy(table))


def get_head(table):
    return pydevd_numpy.get_head(_numpy(table))


def get_column_types(table):
    array = pydevd_numpy._array(_numpy(table))
    return '\n'.join([str(array.dtype)] * array.shape[1])


def display_data(table, start_index, end_index, format=None):
    pydevd_numpy.display_data(_numpy(table), start_index, end_index, format)
