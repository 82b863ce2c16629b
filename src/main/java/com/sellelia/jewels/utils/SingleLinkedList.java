/*
 * Intrusive singly linked list in which each node holds its own next link and the list holds only
 * first. Inserts and removals work at the head or right after a known node, because there is no
 * backward link.
 */
package com.sellelia.jewels.utils;

import com.badlogic.gdx.utils.Pool;

/**
 * 单向链表
 */
public class SingleLinkedList<T extends SingleLinkedList.Node<T>> {
	protected T first;

	public SingleLinkedList() {
		super();
	}

	public T first() {
		return first;
	}

	public void addFirst(final T node) {
		node.setNext(first);
		first = node;
	}

	public void addAfter(final T point, final T node) {
		node.setNext(point.next());
		point.setNext(node);
	}

	public T removeFirst() {
		final T f = first;
		if (f != null) first = f.next();
		return f;
	}

	public T removeAfter(final T point) {
		final T next = point.next();
		// Returns the unlinked node with its next link still set, and null when point is last.
		if (next != null) point.setNext(next.next());
		return next;
	}

	public void clear() {
		first = null;
	}



	/*
	 * 定义单向链表的节点接口
	 */
	public static interface Node<T extends Node<T>> {
		T next();
		void setNext(final T next);
	}

	/*
	 * 定义抽象节点可实例化的抽象类
	 */
	public static abstract class AbstractNode<T extends AbstractNode<T>>
								implements Node<T>, Pool.Poolable {
		private T next;

		public T next() {
			return next;
		}

		public void setNext(final T next) {
			this.next = next;
		}

		/**
		 * Pool.Poolable hook: clears the link so that a node returned to a libGDX Pool holds no
		 * reference into a list.
		 */
		public void reset() {
			next = null;
		}
	}
}
