/*
 * Keeps an intrusive doubly linked list: each node stores its own next and previous links, and the
 * list holds only first and last, so each insert, removal and check costs constant time.
 * Operations placed relative to a point first verify that the point is still linked. A node's
 * links are overwritten on each insert, so a node can belong to one list at a time.
 */
package com.sellelia.jewels.utils;

import java.util.NoSuchElementException;

/**
 * 双向链表
 * 
 * @see SingleLinkedList
 */
public class DoubleLinkedList<T extends DoubleLinkedList.Node<T>>
							  extends SingleLinkedList<T> {
	/**
	 * Tail node, null exactly when first is null; every add and remove here updates both ends
	 * together.
	 */
	protected T last;

	public DoubleLinkedList() {
		super();
	}

	public T last() {
		return last;
	}

	@Override
	public void addFirst(final T node) {
		final T f = first;
		node.setNext(f);
		node.setPrevious(null);
		first = node;
		if (f == null)
			last = node;
		else
			f.setPrevious(node);
	}

	public void addLast(final T node) {
		final T l = last;
		node.setNext(null);
		node.setPrevious(l);
		last = node;
		if (l == null)
			first = node;
		else
			l.setNext(node);
	}

	@Override
	public void addAfter(final T point, final T node) throws NoSuchElementException {
		checkRemoved(point);
		final T next = point.next();
		node.setNext(next);
		node.setPrevious(point);
		point.setNext(node);
		if (next == null)
			last = node;
		else
			next.setPrevious(node);
	}

	public void addBefore(final T point, final T node) throws NoSuchElementException {
		checkRemoved(point);
		final T prev = point.previous();
		node.setNext(point);
		node.setPrevious(prev);
		point.setPrevious(node);
		if (prev == null)
			first = node;
		else
			prev.setNext(node);
	}

	@Override
	public T removeFirst() {
		final T f = first;
		if (f != null) {
			first = f.next();
			if (first == null)
				last = null;
			else
				first.setPrevious(null);
		}
		return f;
	}

	public T removeLast() {
		final T l = last;
		if (l != null) {
			last = l.previous();
			if (last == null)
				first = null;
			else
				last.setNext(null);
		}
		return l;
	}

	@Override
	public T removeAfter(final T point) throws NoSuchElementException {
		checkRemoved(point);
		final T next = point.next();
		if (next != null)
			remove(next);
		return next;
	}

	public T removeBefore(final T point) throws NoSuchElementException {
		checkRemoved(point);
		final T prev = point.previous();
		if (prev != null)
			remove(prev);
		return prev;
	}

	/**
	 * Unlinks the node by pointing its neighbours, or first and last at the ends, past it. The
	 * node keeps its own stale links, and isRemoved detects this because no neighbour points back
	 * to it any more.
	 */
	public T remove(final T node) throws NoSuchElementException {
		checkRemoved(node);
		final T next = node.next();
		final T prev = node.previous();
		if (prev == null)
			first = next;
		else
			prev.setNext(next);
		if (next == null)
			last = prev;
		else
			next.setPrevious(prev);
		return node;
	}

	@Override
	public void clear() {
		first = null;
		last = null;
	}

	protected void checkRemoved(final T node) throws NoSuchElementException {
		if (isRemoved(node))
			throw new NoSuchElementException("Node has been removed");
	}

	/**
	 * A node counts as linked only if its predecessor points forward to it (or it is first) and
	 * its successor points back to it (or it is last). Example: after remove(b) on a<->b<->c,
	 * a.next() is c, so b reports removed even though b.previous() is still a.
	 */
	protected boolean isRemoved(final T node) {
		boolean removed = true;
		final T prev = node.previous();
		if (prev != null ? prev.next() == node : first == node) {
			final T next = node.next();
			if (next != null ? next.previous() == node : last == node) removed = false;
		}
		return removed;
	}



	/*
	 * 定义双向链表的节点接口
	 */
	public static interface Node<T extends Node<T>> extends SingleLinkedList.Node<T> {
		/**
		 * The list relies on previous() returning what setPrevious last stored for every backward
		 * link and for the isRemoved check.
		 */
		T previous();
		void setPrevious(final T prev);
	}

	/*
	 * 定义抽象节点可实例化的抽象类
	 */
	public static abstract class AbstractNode<T extends AbstractNode<T>>
								extends SingleLinkedList.AbstractNode<T>
								implements Node<T> {
		private T prev;

		public T previous() {
			return prev;
		}

		public void setPrevious(final T prev) {
			this.prev = prev;
		}

		/**
		 * Clears both links, so a node taken from a pool starts unlinked.
		 */
		public void reset() {
			super.reset();
			prev = null;
		}
	}
}
